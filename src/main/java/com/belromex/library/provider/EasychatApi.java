package com.belromex.library.provider;

import com.nortevio.data.EaseChatHistory;
import com.nortevio.data.yg.ChatConfigInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface EasychatApi {

    /**
     * The customer-service chat account of the user with this token and WeChat union id.
     */
    @GET("api/chat/config")
    Observable<ChatConfigInfo> getChatConfig(@Query("token") String token, @Query("unionId") String unionId);

    /**
     * The chat history of the user with this token, newest first.
     */
    @GET("api/chat/history")
    Observable<EaseChatHistory> getChatHistory(@Query("token") String token);
}
