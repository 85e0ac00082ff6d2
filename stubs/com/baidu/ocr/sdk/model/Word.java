// Stand-in for Baidu OCR's Word: one recognised text field.
package com.baidu.ocr.sdk.model;

public class Word {
    private String words;

    @Override
    public String toString() {
        return words;
    }
}
