package com.belromex.library.provider;

import com.nortevio.data.CalendarHistory;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface QuotesApi {

    /**
     * The latest size past values of the finance calendar item fid, newest first.
     */
    @GET("api/calendar/histories")
    Observable<ArrayList<CalendarHistory>> getCalendarHistories(@Query("fid") String fid, @Query("size") int size);
}
