/*
 * One step in a progress display: a title, a node, a date, tip text, a tip flag and a state
 * String, with three named state constants.
 */
package com.ralnotor.bean;

public class StepModel {

    //默认显示的状态
    public static final String STATE_DEFAULT = "DEFAULT";
    //完成的状态
    public static final String STATE_COMPLETED = "COMPLETED";
    //正在处理中的状态
    public static final String STATE_PROCESSING = "PROCESSING";

    /**
     * 标题
     */
    private String description;

    /**
     *  当前的状态 DEFAULT 默认的 COMPLETED 完成的 PROCESSING 正在处理中的
     */
    private String currentState;

    /**
     * 当前的节点
     */
    private String node;

    /**
     * 是否显示提示信息
     */
    private boolean isShowTip;

    /**
     * 时间
     */
    private String date;

    /**
     * 提示信息
     */
    private String tipMsg;

    /**
     * The argument order is description, node, then currentState; the state is not checked against
     * the three constants.
     */
    public StepModel(String description, String node, String currentState, boolean isShowTip, String date, String tipMsg) {
        this.description = description;
        this.currentState = currentState;
        this.node = node;
        this.isShowTip = isShowTip;
        this.date = date;
        this.tipMsg = tipMsg;
    }

    public String getCurrentState() {
        return currentState;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getNode() {
        return node;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public boolean isShowTip() {
        return isShowTip;
    }

    /**
     * Unlike setDate, setShowTip and setTipMsg, this and the other void setters return nothing, so
     * they cannot be chained.
     */
    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    /**
     * Returns this, e.g. new StepModel().setDate(d).setTipMsg(m).setShowTip(true).
     */
    public StepModel setDate(String date) {
        this.date = date;
        return this;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public StepModel setShowTip(boolean showTip) {
        isShowTip = showTip;
        return this;
    }

    public StepModel setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
        return this;
    }

    /**
     * Leaves every String null and isShowTip false.
     */
    public StepModel() {
    }
}
