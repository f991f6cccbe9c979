package com.dx168.efsmobile.config;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nortevio.data.BankInfo;

import java.util.Map;

/**
 * Looks up entries of the app's local configuration by their key.
 */
public class IndexConfigHelper {

    /**
     * The bank keyed bankCode in bankInfo.json (an object of banks by code), with its name, icon
     * and transfer limits; null when the file or the bank is missing.
     */
    public static BankInfo getBankInfoByCode(Context context, String bankCode) {
        Map<String, BankInfo> banks = LocalConfigHelper.getLocalConfigInfo(context, new TypeToken<Map<String, BankInfo>>() {
        }, "bankInfo.json");
        return banks == null ? null : banks.get(bankCode);
    }
}
