/*
 * Bundles check-in status, red_wrap_dto and wallet_dto into one reply; an object field that is
 * never bound stays null, so either getter may return null.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.RedWrapDto;
import com.ralnotor.bean.WalletDto;

public class DrankWalletResponse {

    /**
     * is_checkin : false
     * red_wrap_dto : {"red_wrap_switch":"ON","set_name":"test","popover_copywriting":"test","share_copywriting":"test","receive_limit":"10","draw_limit":"10","receive_sharing":"ON","share_img":"test","icon_img":"test"}
     * wallet_dto : {"amount":99998030,"nick_name":"test","avatar":"","sex":"0"}
     */

    private boolean is_checkin;//用户是否入住
    private RedWrapDto red_wrap_dto;
    private WalletDto wallet_dto;

    public RedWrapDto getRed_wrap_dto() {
        return red_wrap_dto;
    }

    public WalletDto getWallet_dto() {
        return wallet_dto;
    }

    /**
     * Named after the field is_checkin, hence the doubled prefix; a missing key leaves it false.
     */
    public boolean isIs_checkin() {
        return is_checkin;
    }
}
