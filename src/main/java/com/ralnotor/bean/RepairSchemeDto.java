/*
 * One repair scheme: labor and material fees as text, who pays, the scheme type, a status and an
 * int id.
 */
package com.ralnotor.bean;

/**
 * RepairSchemeDto
 */

public class RepairSchemeDto {
    /**
     * Fees are Strings, so summing labor and material needs parsing first.
     */
    private String fee_labor;
    private String fee_material;
    /**
     * Defaults to 0 when unset.
     */
    private int id;
    private String payer;
    private String scheme_type;
    private String status;

    public String getFee_labor() {
        return fee_labor;
    }

    public String getFee_material() {
        return fee_material;
    }

    public int getId() {
        return id;
    }

    public String getPayer() {
        return payer;
    }

    public String getScheme_type() {
        return scheme_type;
    }

    public String getStatus() {
        return status;
    }
}
