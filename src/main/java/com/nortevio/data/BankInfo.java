package com.nortevio.data;

/**
 * A bank's transfer limits and how to show them: the amounts bound the transfer forms, the
 * ...Str texts fill the hints and iconSrc names the bank's drawable.
 */
public class BankInfo {
    public String bankName;
    public String iconSrc;
    public float minAmount;
    public float singleBidAmount;
    public float singleDayAmount;
    public String singleBidAmountStr;
    public String singleDayAmountStr;
    public String firstAmountStr;
    public String singleBidOutAmountStr;
    public String singleDayOutAmountStr;
    /**
     * Amounts of the two smaller shortcut buttons of the transfer-in form.
     */
    public int customShowSecondAmount;
    public int customShowThirdAmount;
}
