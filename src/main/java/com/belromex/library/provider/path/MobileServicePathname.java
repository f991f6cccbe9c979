/*
 * Holds endpoint path constants; two start with a slash, while uploadFeedBack has none.
 */
package com.belromex.library.provider.path;

public class MobileServicePathname {
    public static final String uploadAvatar = "/apis/user/base/getUploadUserImage/android/yg";
    public static final String getFinanceCalendar = "/aggregate/financialcalendar";
    public static final String uploadFeedBack = "upload/attachment";
}
