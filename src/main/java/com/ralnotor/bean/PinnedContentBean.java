/*
 * Holds a BillStatementsBean list together with an isList flag. Both setters return this for
 * chaining, and the primitive flag starts false until setList is called.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：账单记录
 */
public class PinnedContentBean {

    private List<BillStatementsBean> bill_statements;
    private boolean isList;

    public List<BillStatementsBean> getBill_statements() {
        return bill_statements;
    }

    public boolean isList() {
        return isList;
    }

    public PinnedContentBean setBill_statements(List<BillStatementsBean> bill_statements) {
        this.bill_statements = bill_statements;
        return this;
    }

    public PinnedContentBean setList(boolean list) {
        isList = list;
        return this;
    }
}
