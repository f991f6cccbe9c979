/*
 * Retrofit interface for the content service, which ApiFactory serves on the MOBILESERVICE domain.
 * Most calls send the user's token, the company serverId and the userType, and the news-style
 * lists also send the paging timestamp. The results are decoded into nortevio data types, and
 * several lists share the ImportantEvent type.
 */
package com.belromex.library.provider;

import com.belromex.library.provider.path.MobileServicePathname;
import com.nortevio.data.ColumnResult;
import com.nortevio.data.FinanceCalendar;
import com.nortevio.data.ImportantEvent;
import com.nortevio.data.NewsExpress;
import com.nortevio.data.yg.NewFinanceCalendar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The content service: the finance calendar, columns, important events, news flashes, financial
 * news and the home screen's advertisements. The lists page
 * backwards in time: each call returns the items older than timestamp.
 */
public interface MobileServiceApi {

    /**
     * start and end bound the calendar range. The same path as getFinanceCalendars is used, but
     * the response is decoded into the lighter NewFinanceCalendar type.
     */
    @GET(MobileServicePathname.getFinanceCalendar)
    Observable<ArrayList<NewFinanceCalendar>> getFinanceCalendar(@Query("token") String token, @Query("start") long start,
                                                                 @Query("end") long end, @Query("serverId") int serverId);

    /**
     * The same finance calendar as full entries: category, bull/bear, comment and what each
     * figure measures.
     */
    @GET(MobileServicePathname.getFinanceCalendar)
    Observable<ArrayList<FinanceCalendar>> getFinanceCalendars(@Query("token") String token, @Query("start") long start,
                                                               @Query("end") long end, @Query("serverId") int serverId);

    /**
     * userType comes first here, but query order does not change the request, since Retrofit names
     * each parameter.
     */
    @GET("api/1/content/android/columns")
    Observable<List<ColumnResult>> getColumnInformation(@Query("userType") int userType, @Query("timestamp") long timestamp,
                                                        @Query("token") String token, @Query("serverId") int serverId);

    /**
     * Pages by timestamp, like the other news lists.
     */
    @GET("api/1/content/android/importantEvents")
    Observable<List<ImportantEvent>> getImportEvents(@Query("timestamp") long timestamp, @Query("userType") int userType,
                                                     @Query("token") String token, @Query("serverId") int serverId);

    /**
     * Same parameters as getImportEvents, with the response decoded as NewsExpress items.
     */
    @GET("api/1/content/android/newsExpress")
    Observable<List<NewsExpress>> getNewsExpress(@Query("timestamp") long timestamp, @Query("userType") int userType,
                                                 @Query("token") String token, @Query("serverId") int serverId);

    /**
     * Financial news is decoded into the ImportantEvent type used for important events.
     */
    @GET("api/1/content/android/financialNews")
    Observable<ArrayList<ImportantEvent>> getFinancialNews(@Query("timestamp") long timestamp, @Query("userType") int userType,
                                                           @Query("token") String token, @Query("serverId") int serverId);

    /**
     * Needs no token or timestamp, so it returns one unpaged list, also decoded as ImportantEvent.
     */
    @GET("api/1/content/android/homeAds")
    Observable<ArrayList<ImportantEvent>> getHomeAds(@Query("userType") int userType, @Query("serverId") int serverId);
}
