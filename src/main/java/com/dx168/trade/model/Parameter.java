/*
 * Request bodies for the trading back end, each nested class a plain holder whose @SerializedName
 * keys become the JSON field names, all inheriting the TOKEN field from Parameter. Callers fill
 * the public fields and call toJson, which writes the whole object, inherited fields included,
 * with the shared Gson from TradeGsonHelper. Shared fields are stacked by inheritance:
 * TradeParameter adds the loginacc account id, BankFundParameter adds CUSTTRADEID on top of that,
 * and BaseOrderParameter adds commission and bond amounts to the two opening-order classes. Which
 * parent a class extends therefore decides which extra keys go out with it.
 */
package com.dx168.trade.model;

import com.nortevio.data.Jsonable;
import com.dx168.trade.TradeGsonHelper;
import com.dx168.trade.model.enums.BuyOrSalType;
import com.dx168.trade.model.enums.ConditionType;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.Date;

/**
 * Gson writes the fields of every superclass too, so a serialized name may occur only once along
 * an inheritance chain; a repeat makes Gson throw IllegalArgumentException when the class is
 * serialized.
 */
public class Parameter implements Jsonable {
    /**
     * Inherited by every nested class below, so each request built here carries this key.
     */
    @SerializedName("TOKEN")
    public String token;

    /**
     * Extends TradeParameter, so its JSON holds TOKEN and loginacc as well as BANKID and IOTYPE.
     */
    public static class IsNeedPasswordParameter extends TradeParameter{
        @SerializedName("BANKID")
        public String bankId;

        @SerializedName("IOTYPE")
        public String ioType;
    }

    /**
     * Sends only TOKEN and TRADEPASS, since it extends Parameter directly.
     */
    public static class TradePwdParameter extends Parameter {
        @SerializedName("TRADEPASS")
        public String tradePwd;

    }

    /**
     * This and ResetPasswordParameter extend Parameter directly and send the account under
     * TRADERID, not under the loginacc key that TradeParameter uses.
     */
    public static class VarifCodeParameter extends Parameter{

        @SerializedName("IPADDRESS")
        public String ipAddress;

        @SerializedName("TRADERID")
        public String traderId;
    }

    public static class ResetPasswordParameter extends Parameter{

        @SerializedName("IPADDRESS")
        public String ipAddress;

        @SerializedName("TRADERID")
        public String traderId;

        @SerializedName("NEWPWD")
        public String newPWD;

        @SerializedName("VERIFCODE")
        public String verifCode;
    }

    /**
     * orderMoney is a primitive double, so an amount the caller never sets is still written, as 0.
     */
    public static class ExtractCashParameter extends Parameter{

        @SerializedName("REQIP")
        public String reqIp;

        @SerializedName("CUSTTRADEID")
        public String custTradeId;

        @SerializedName("ORDERMONEY")
        public double orderMoney;
    }

    /**
     * The same REQIP and CUSTTRADEID pair as ExtractCashParameter without the amount; the detail
     * variant below adds QUERYDATE as a string the caller formats.
     */
    public static class ExtractCashBalanceParameter extends Parameter{

        @SerializedName("REQIP")
        public String reqIp;

        @SerializedName("CUSTTRADEID")
        public String custTradeId;
    }

    public static class ExtractCashDetailParameter extends Parameter{

        @SerializedName("REQIP")
        public String reqIp;

        @SerializedName("CUSTTRADEID")
        public String custTradeId;

        @SerializedName("QUERYDATE")
        public String queryDate;
    }

    /**
     * Parent of OpenMarketOrderParameter and LimitPriceOrderParameter only; the close-order
     * classes extend Parameter, so they never send Commission or BidBond.
     */
    public static class BaseOrderParameter extends Parameter{
        @SerializedName("Commission")
        public double commission;

        @SerializedName("BidBond")
        public double bidBond;
    }

    /**
     * Keys mix case (ID, HPID, weight, dir) exactly as written; editing a SerializedName changes
     * the key the server receives.
     */
    public static class OpenMarketOrderParameter extends BaseOrderParameter{
        @SerializedName("ID")
        public String id;

        @SerializedName("HPID")
        public String HPID;

        @SerializedName("weight")
        public double weight;

        @SerializedName("dir")
        public int dir;

        @SerializedName("pt")
        public int pt;

        @SerializedName("qty")
        public int qty;

        @SerializedName("price")
        public double price;
    }

    /**
     * Same keys as OpenMarketOrderParameter minus Commission and BidBond, because it extends
     * Parameter rather than BaseOrderParameter.
     */
    public static class CloseMarketOrderParameter extends Parameter{
        @SerializedName("ID")
        public String ID;

        @SerializedName("HPID")
        public String HPID;

        @SerializedName("weight")
        public double weight;

        @SerializedName("dir")
        public int dir;

        @SerializedName("pt")
        public int pt;

        @SerializedName("qty")
        public int qty;

        @SerializedName("price")
        public double price;
    }

    /**
     * Like CloseMarketOrderParameter but with no HPID key.
     */
    public static class CloseBatchMarketOrder extends Parameter{
        @SerializedName("ID")
        public String ID;

        @SerializedName("weight")
        public double weight;

        @SerializedName("dir")
        public int dir;

        @SerializedName("pt")
        public int pt;

        @SerializedName("qty")
        public int qty;

        @SerializedName("price")
        public double price;
    }

    /**
     * Has no pt key, unlike the market-order classes, and adds TPPrice, SLPrice and EType;
     * primitive fields left unset go out as 0.
     */
    public static class LimitPriceOrderParameter extends BaseOrderParameter{
        @SerializedName("ID")
        public String id;

        @SerializedName("HPID")
        public String HPID;

        @SerializedName("weight")
        public double weight;

        @SerializedName("dir")
        public int dir;

        @SerializedName("qty")
        public int qty;

        @SerializedName("price")
        public double price;

        @SerializedName("TPPrice")
        public double tpPrice;

        @SerializedName("SLPrice")
        public double slPrice;

        @SerializedName("EType")
        public int eType;
    }

    /**
     * Same keys as LimitPriceOrderParameter without Commission and BidBond.
     */
    public static class LimitCloseOrderParameter extends Parameter{
        @SerializedName("ID")
        public String ID;

        @SerializedName("HPID")
        public String HPID;

        @SerializedName("weight")
        public double weight;

        @SerializedName("dir")
        public int dir;

        @SerializedName("qty")
        public int qty;

        @SerializedName("price")
        public double price;

        @SerializedName("TPPrice")
        public double tpPrice;

        @SerializedName("SLPrice")
        public double slPrice;

        @SerializedName("EType")
        public int eType;
    }

    /**
     * Paged form of QueryHistoryParameter: the same three keys plus pageSize and pageNum, all
     * numbers written as longs.
     */
    public static class QueryHistoryPageParameter extends Parameter{
        @SerializedName("startDate")
        public long startDate;

        @SerializedName("endDate")
        public long endDate;

        @SerializedName("customeraccountid")
        public String customeraccountid;

        @SerializedName("pageSize")
        public long pageSize;

        @SerializedName("pageNum")
        public long pageNum;
    }

    public static class QueryHistoryParameter extends Parameter{
        @SerializedName("startDate")
        public long startDate;

        @SerializedName("endDate")
        public long endDate;

        @SerializedName("customeraccountid")
        public String customeraccountid;
    }

    /**
     * The chain MarketFundParameter, BankFundParameter, TradeParameter, Parameter gives TOKEN,
     * loginacc and CUSTTRADEID in addition to the keys below.
     */
    public static class MarketFundParameter extends BankFundParameter{
        @SerializedName("BANKID")
        public String bankId;

        @SerializedName("MONEYTYPE")
        public int moneyType;

        @SerializedName("BUSINTYPE")
        public int businType;

        @SerializedName("MEMO")
        public String memo;

        @SerializedName("MONEYSTY")
        public int moneysType;
    }

    /**
     * Uses mixed-case keys such as FundPsw and Amount, unlike the upper-case keys of its sibling
     * fund requests.
     */
    public static class OutInFundParameter extends BankFundParameter{
        @SerializedName("FundPsw")
        public String fundPsw;

        @SerializedName("BankPsw")
        public String bankPsw;

        @SerializedName("Amount")
        public double amount;

        @SerializedName("Currency")
        public int currency;

        @SerializedName("Type")
        public int type;

    }

    public static class ModifyFundPasswordParameter extends BankFundParameter{
        @SerializedName("BANKID")
        public String bankId;

        @SerializedName("NCUSTMONEYPWD")
        public String ncustMoneyPwd;
    }

    /**
     * Same startDate, endDate and customeraccountid keys as QueryHistoryParameter, but through
     * BankFundParameter it also sends loginacc and CUSTTRADEID.
     */
    public static class TransferRecordParameter extends BankFundParameter{

        @SerializedName("startDate")
        public long startDate;

        @SerializedName("endDate")
        public long endDate;

        @SerializedName("customeraccountid")
        public String customeraccountid;
    }

    public static class TransferAccountDetailParameter extends BankFundParameter{

        @SerializedName("BANKID")
        public String bankId;

        @SerializedName("MONEYTYPE")
        public int moneyType;

        @SerializedName("CUSTBANKACCTNO")
        public String custBankAcctNo;
    }

    /**
     * Shared parent of the four fund requests above; a nested class may be declared after the
     * classes that extend it.
     */
    public static class BankFundParameter extends TradeParameter{

        @SerializedName("CUSTTRADEID")
        public String custTradeId;

    }

    /**
     * Extends Parameter, so unlike ConditionOrderParameter it sends no loginacc; BUYORSAL holds an
     * enum whose JSON form depends on how the Gson in use writes BuyOrSalType.
     */
    public static class DelegateOrderParameter extends Parameter {

        @SerializedName("TPADRESS")
        public String tpAdress;

        @SerializedName("WAREID")
        public String wareId;

        @SerializedName("PRICE")
        public double price;

        @SerializedName("NUM")
        public int num;

        @SerializedName("BUYORSAL")
        public BuyOrSalType buyOrSal;

    }

    /**
     * Carries Date and enum fields whose wire format is decided by the Gson that TradeGsonHelper
     * returns, not by this class.
     */
    public static class ConditionOrderParameter extends TradeParameter {

        @SerializedName("IPADDRESS")
        public String ipAddress;

        @SerializedName("NUM")
        public int num;

        @SerializedName("BUYORSAL")
        public BuyOrSalType buyOrSal;

        @SerializedName("WAREID")
        public String wareId;

        @SerializedName("TOUCHPRICE")
        public double touchPrice;

        @SerializedName("PRICE")
        public double price;

        @SerializedName("CONDITION")
        public ConditionType condition;

        @SerializedName("VALIDDATE")
        public Date validDate;

    }

    /**
     * Same OrderID, ID and Type keys as LimitOrderCancelParameter, but extending TradeParameter
     * adds loginacc.
     */
    public static class RevokeProfitLossParameter extends TradeParameter {

        @SerializedName("OrderID")
        public String OrderID;

        @SerializedName("ID")
        public String ID;

        @SerializedName("Type")
        public int Type;

    }

    /**
     * Same keys as StopProfitLossCancelParameter; FDATE and SERIALNO use the same names as the
     * pair in Result.OrderData.
     */
    public static class ConditionCancelParameter extends TradeParameter {

        @SerializedName("IPADDRESS")
        public String ipAddress;

        @SerializedName("WAREID")
        public String wareId;

        @SerializedName("SERIALNO")
        public String serialNo;

        @SerializedName("FDATE")
        public Date fdate;
    }

    public static class LimitOrderCancelParameter extends Parameter {

        @SerializedName("OrderID")
        public String OrderID;

        @SerializedName("ID")
        public String ID;

        @SerializedName("Type")
        public int Type;

    }

    /**
     * UPPRICE and DOWNPRICE are primitive doubles, so a side the caller leaves unset is sent as 0.
     */
    public static class StopProfitLossOrderParameter extends TradeParameter {

        @SerializedName("IPADDRESS")
        public String ipAddress;

        @SerializedName("SUBNO")
        public String subNo;

        @SerializedName("WAREID")
        public String wareId;

        @SerializedName("UPPRICE")
        public double upPrice;

        @SerializedName("DOWNPRICE")
        public double downPrice;

        @SerializedName("NUM")
        public int num;

        @SerializedName("VALIDDATE")
        public Date validDate;
    }

    public static class StopProfitLossCancelParameter extends TradeParameter {

        @SerializedName("IPADDRESS")
        public String ipAddress;

        @SerializedName("WAREID")
        public String wareId;

        @SerializedName("SERIALNO")
        public String serialNo;

        @SerializedName("FDATE")
        public Date fdate;
    }

    public static class HistoryParameter extends TradeParameter {

        @SerializedName("HDATE")
        public Date hdate;

    }

    /**
     * The three String fields start as empty strings, so they stay non-null unless a caller sets
     * null; pageSize has no default and starts null.
     */
    public static class NewHistoryParameter extends TradeParameter {
        @SerializedName("BEGINDATE")
        public Date beginDate;

        @SerializedName("DATE")
        public Date date;

        @SerializedName("TIME")
        public String time = "";

        @SerializedName("LASTSEQNO")
        public String lastSeqno = "";

        @SerializedName("BEGINTIME")
        public String beginTime = "";

        @SerializedName("PAGESIZE")
        public String pageSize;
    }

    /**
     * The password goes under lowercase token, a different key from the inherited TOKEN because
     * JSON keys are case-sensitive, so both can appear in one request.
     */
    public static class LoginParamter extends TradeParameter {
        //登录类型
        @SerializedName("usertype")
        public int usertype;
        //口令
        @SerializedName("token")
        public String tradePassword;
    }

    /**
     * Extends Parameter directly, so it sends TOKEN but no loginacc.
     */
    public static class FindPasswordParameter extends Parameter {
        @SerializedName("TRADEACCOUNT")
        public String tradeAccount;
        @SerializedName("PHONE")
        public String phone;
    }

    public static class ModifyPasswordParameter extends TradeParameter {

        @SerializedName("OLDPWD")
        public String oldPwd;

        @SerializedName("NEWPWD")
        public String newPwd;
    }

    public static class ModifyBankInfoParamter extends TradeParameter {

        @SerializedName("BANKID")
        public String bankId;

        @SerializedName("BANKNO")
        public String bankNo;
    }

    /**
     * Differs from TradeParameter only in the key: the same traderId field goes out as TRADEID
     * instead of loginacc.
     */
    public static class TradeParameter2 extends Parameter {
        @SerializedName("TRADEID")
        public String traderId;

    }

    public static class TradeParameter extends Parameter {
        @SerializedName("loginacc")
        public String traderId;

    }

    @Override
    public String toJson() {
        // The shared instance from TradeGsonHelper, so whatever settings that helper gives it
        // apply to every request type here.
        Gson gson = TradeGsonHelper.getGson();
        // For any non-null gson the instanceof test is true, so serialization goes through
        // NBSGsonInstrumentation.toJson with this Gson and this object.
        return !(gson instanceof Gson) ? gson.toJson(this) : NBSGsonInstrumentation.toJson(gson, this);
    }
}
