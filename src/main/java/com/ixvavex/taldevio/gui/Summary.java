/*
 * Holds the values of one run summary, each with a plain getter and setter: over, start, usedtime
 * and context. The string fields start empty, so their getters return "" rather than null until a
 * setter changes them, and usedtime starts at 0.
 */
package com.ixvavex.taldevio.gui;

/**
 * 设定Summary参数
 */
public class Summary {

    /*-------------------Fields-----------------------*/

    private String over = "";

    /**
     * 执行时间
     */
    private String start = "";

    /**
     * 用时
     */
    private int usedtime;

    /**
     * 运行描述
     */
    private String context = "";

    /*--------Gets and Sets-----------------*/
    public String getOver() {
        return over;
    }

    public void setOver(String over) {
        this.over = over;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getUsedtime() {
        return usedtime;
    }

    public void setUsedtime(int usedtime) {
        this.usedtime = usedtime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

}
