/*
 * Mutable record of fields read from an identity card: name, sex, birth date with separate year,
 * month and day parts, address, number, issuing authorities and validity, plus the scan type.
 * Every field starts as an empty string.
 */
package com.ralnotor.ccb.companybank.entity;

public class IDCardEntity {

    // 照片
    public String cardImage = "";
    // 姓名
    public String cardName = "";
    // 性别
    public String cardSex= "";
    //民族
    public String cardFace = "";
    // 国籍
    public String cardNation = "";
    // 出生日期
    public String cardDate = "";
    //年
    public String cardYear = "";
    //月
    public String cardMonth = "";
    //日
    public String cardDay = "";

    // 住址
    public String cardAddress = "";
    // 公民身份号码
    public String cardID = "";
    // 签发机关
    public String cardOrientation = "";
    // 核发机关
    public String cardAuthority = "";
    // 有效期限
    public String cardValidity = "";
    //扫描类型
    public String scanType = "";

    @Override
    public String toString() {
        // Builds a debug string by plain concatenation with no separators, so the field boundaries
        // cannot be recovered from the result.
        return this.cardName + this.cardValidity + this.cardAuthority +
                this.cardSex + this.cardValidity;
    }
}
