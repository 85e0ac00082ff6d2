/*
 * Wraps one CheckoutRecordResponse under biz_response and prints it through toString.
 */
package com.ralnotor.bean.response;

public class TestResponse {

    private CheckoutRecordResponse biz_response;

    public CheckoutRecordResponse getBiz_response() {
        return biz_response;
    }

    @Override
    public String toString() {
        // String concatenation prints null as text, so an unset field gives
        // TestResponse{biz_response=null}.
        return "TestResponse{" +
                "biz_response=" + biz_response +
                '}';
    }
}
