package com.ralnotor.bean;

/**
 * Holds the latest log line for a complaint. Its create_time is preformatted text rather than a
 * numeric timestamp.
 */
public class ComplaintsLogInfoDto {
    /**
     * create_time : 2019-11-29 15:32
     * log_content : 小姐姐正在赶来~
     */

    private String create_time;
    private String log_content;

    public String getCreate_time() {
        return create_time;
    }

    public String getLog_content() {
        return log_content;
    }
}
