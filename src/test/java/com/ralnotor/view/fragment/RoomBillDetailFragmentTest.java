/*
 * Checks the two screens showing a checkout's fee breakdown per room and its late fees, each
 * opened straight from the lists of one checkout record parsed with Gson. The record holds one
 * room, A101, marked OVERDUE by 3 days with a 1500.00 rent item, and one late-fee group of 30.00.
 * Rows are read from each screen's recyclerview once its first holder exists, and text comes from
 * BillListFragmentTest.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Windows;
import com.ralnotor.bean.response.CheckoutRecordResponse;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A checkout's per-room fee breakdown and its late fees. They show the lists the checkout confirmation (D25) got from
 * getCheckoutRecord; that screen does not lay out yet, so they are opened here with the lists it hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBillDetailFragmentTest {

    /**
     * Parsed once for the class and shared by both tests; one screen gets its room list and the
     * other its late-fee groups.
     */
    static final CheckoutRecordResponse RECORD = new Gson().fromJson("{\"checkout_record_no\":\"T001\","
            + "\"checkout_room_dtolist\":[{\"checkout_type\":\"OVERDUE\",\"overdue_day\":3,\"end_time\":1714780800000,"
            + "\"check_out_room_info_dto\":{\"room_name\":\"A101\",\"receivable_total\":\"1500.00\",\"retreated_total\":\"300.00\","
            + "\"amount_total\":\"1200.00\",\"receivable_items\":[{\"object_code\":\"房租\",\"object_name\":\"5月\",\"object_value\":\"1500.00\"}]}}],"
            + "\"overdue_room_group_dtos\":[{\"room_name\":\"A101\",\"overdue_total\":\"30.00\",\"overdue_dtolist\":"
            + "[{\"unreceived\":\"1500.00\",\"overdue_day\":\"3\"}]}]}", CheckoutRecordResponse.class);

    @Rule
    public Backend backend = new Backend();

    /**
     * Waits for the first row of the screen's recyclerview to be bound and returns its item view,
     * failing the test if it never appears.
     */
    private static View firstRow(View screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertTrue(Backend.await(() -> list.findViewHolderForAdapterPosition(0) != null));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    // E21: Detail
    @Test
    public void roomFeeBreakdownShowsEachRoomsTotals() throws Exception {
        MainActivity main = Screens.main(Screens.tenant());
        RoomBillDetailFragment detail = Screens.open(main,
                RoomBillDetailFragment.newInstance(RECORD.getCheckout_room_dtolist(), 1714521600000L));

        View room = firstRow(detail.getView());
        assertEquals("房间费用明细", text(detail.getView(), R.id.title));
        assertEquals("房间号：A101", text(room, R.id.room_name));
        // OVERDUE with overdue_day 3 gives the status text with the day count in brackets, and
        // heji_value shows amount_total, 1200.00.
        assertEquals("逾期(3天)", text(room, R.id.tuifangzhuangtai_value));
        assertEquals("1200.00", text(room, R.id.heji_value));
        assertNotNull(Windows.withText(room.findViewById(R.id.yingshou_table), "1500.00"));

        // leaving the app saves the screen, which writes the rooms it was handed to a parcel
        Parcel saved = Parcel.obtain();
        // No assertion follows: the test fails only if the arguments cannot be written, which
        // Bundle.writeToParcel reports by throwing; the parcel is recycled afterwards.
        detail.getArguments().writeToParcel(saved, 0);
        saved.recycle();
    }

    // E21: Late fees
    @Test
    public void lateFeesShowEachRoomsOverdueBills() throws Exception {
        MainActivity main = Screens.main(Screens.tenant());
        LateFeeDetailFragment fees = Screens.open(main, LateFeeDetailFragment.newInstance(RECORD.getOverdue_room_group_dtos()));

        View room = firstRow(fees.getView());
        assertEquals("房间号：A101", text(room, R.id.room_name));
        // zongji_value shows the group's overdue_total after its label, and the table holds the
        // unreceived 1500.00 of the single overdue entry.
        assertEquals("滞纳金合计：30.00", text(room, R.id.zongji_value));
        assertNotNull(Windows.withText(room.findViewById(R.id.table_layout), "1500.00"));
    }
}
