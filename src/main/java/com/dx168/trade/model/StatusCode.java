/*
 * Maps the numeric ret codes of trading replies to named constants, and fromId looks a code up.
 */
package com.dx168.trade.model;

public enum StatusCode {
    /**
     * -1            请求失败
     * 0             成功
     * 99999         接口返回数据，执行具体操作成功
     * 1             业务错误
     * 2             适配器为空
     * 3             账号或密码为空
     * 4             页数或条数有误
     * 5             登录key为空
     * 6             用户未登录
     * 101           系统繁忙
     * 13            密码错误
     * 40002         被踢下线，异地登录通知
     */
    FAILURE(-1),
    SUCCESS(0),
    EXECUTE_SUCCESS(99999),
    BUSINESS_FAILURE(1),
    ADAPTER_IS_EMPTY(2),
    ACCOUNT_OR_PASSWORD_IS_EMPTY(3),
    ROWS_OR_PAGE_IS(4),
    TOKEN_IS_EMPTY(5),
    NO_LOGIN(6),
    SYSTEM_ERROR(101),
    WRONG_PWD(13),
    KICKED_OFF(40002);

    private int id;

    StatusCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear scan over values(); an unknown id such as 7 falls back to FAILURE, so an unknown code
     * and -1 come back the same.
     */
    public static StatusCode fromId(int id) {
        for (StatusCode element : values()) {
            if (element.getId() == id) {
                return element;
            }
        }
        return FAILURE;
    }
}
