/*
 * Wraps one list of ClientFavorTypes entries, read by a single getter and null if unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ClientFavorTypes;

import java.util.List;

public class ClientFavorTypesResponse {
    private List<ClientFavorTypes> client_favor_types;

    public List<ClientFavorTypes> getClient_favor_types() {
        return client_favor_types;
    }
}
