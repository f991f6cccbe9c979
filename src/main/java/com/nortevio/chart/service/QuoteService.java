/*
 * Declares the quote endpoints as a Retrofit interface: each method maps to a GET path, its @Query
 * arguments are appended to the URL, and the response body arrives through an RxJava Observable of
 * the named list type.
 */
package com.nortevio.chart.service;

import com.nortevio.chart.model.ByDataList;
import com.nortevio.chart.model.QkDataList;
import com.nortevio.chart.model.QkTuDataList;
import com.nortevio.chart.model.QuoteDataList;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface QuoteService {

    /**
     * The limit is fixed in the path for this call and for getMkLineQuotes, while the other
     * parameters are added per call.
     */
    @GET("/api/hq/byjz.do?limit=310")
    Observable<ByDataList> getBoYiData(@Query("sid") String bondCode, @Query("quotationType") String quotationType, @Query("tradedate") String tradeDate, @Query("sort") String sort);

    @GET("/api/hq/mkdata.do?limit=300")
    Observable<QuoteDataList> getMkLineQuotes(@Query("sid") String bondCode, @Query("quotationType") String quotationType, @Query("tradedate") String tradeDate, @Query("sort") String sort);

    @GET("/api/hq/qiankundata.do")
    Observable<QkDataList> getQkData(@Query("sid") String bondCode, @Query("quotationType") String quotationType, @Query("tradedate") String tradeDate);

    @GET("/api/hq/qiankuntudata.do")
    Observable<QkTuDataList> getQkTuData(@Query("sid") String sid, @Query("quotationType") String quotationType, @Query("tradedate") String tradeDate);

    @GET("/api/hq/dkdata.do")
    Observable<QuoteDataList> getDkLineQuotes(@Query("sid") String bondCode, @Query("quotationType") String quotationType, @Query("tradedate") String tradeDate, @Query("sort") String sort);

    @GET("/api/hq/hismtdata2.do")
    Observable<QuoteDataList> getHistoryMtData(@Query("sid") String bondCode);

    /**
     * Takes an updatetime value besides the code, unlike getHistoryMtData, which sends only sid.
     */
    @GET("/api/hq/mtdata3.do")
    Observable<QuoteDataList> getMtDataOfToday(@Query("sid") String bondCode, @Query("updatetime") String updatetime);

}
