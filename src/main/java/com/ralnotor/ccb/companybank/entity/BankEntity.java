/*
 * Mutable record of bank card data whose public fields all start as empty strings, so reads return
 * "" rather than null unless a caller assigns null.
 */
package com.ralnotor.ccb.companybank.entity;

public class BankEntity {

    // 照片
    public String bankcardBitmap = "";
    // 卡号
    public String bankcardNumber = "";
    // 银行名字
    public String bankcardBankName= "";
    //银行识别码
    public String bankcardBandIdentificationNumber = "";
    // 卡名
    public String bankcardCardName = "";
    // 卡类型
    public String bankcardCardType = "";


    @Override
    public String toString() {
        // Joins the card number and bank name with no separator between them.
        return this.bankcardNumber + this.bankcardBankName;
    }
}
