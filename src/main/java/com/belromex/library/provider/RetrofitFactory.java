/*
 * Builds Retrofit instances over OkHttp clients for the app's server domains. The agent, report
 * and statistics getters share createRetrofitBuilder, whose client gzips flagged bodies;
 * getRetrofit and getRetrofitWithToken build their own clients, which append the token from the
 * static ParameterGetter. Debug logging and the Stetho interceptor are decided from that getter
 * when a client is built, so setParameterGetter has to run before the first instance is made,
 * while the token is read on every request. Nothing is cached: each call returns a new Retrofit
 * with a new client.
 */
package com.belromex.library.provider;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.belromex.library.provider.serverConfig.ServerDomainType;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.schedulers.Schedulers;

class RetrofitFactory {

    /**
     * Set through setParameterGetter and read both while clients are built and inside the token
     * interceptors; while it is null, logging stays off and requests go out unchanged.
     */
    private static ParameterGetter parameterGetter;

    /**
     * Compresses the body of a request whose headers say it is gzip-encoded (StatisticsApi's).
     */
    private static final Interceptor GZIP_BODY = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            final RequestBody body = request.body();
            // Only bodies flagged with Content-Encoding gzip are rewritten; requests without a
            // body, such as GETs, and all other bodies pass through untouched.
            if (body == null || !"gzip".equals(request.header("Content-Encoding"))) {
                return chain.proceed(request);
            }
            // The wrapper leaves contentLength at its default of -1 because the compressed size is
            // unknown beforehand, so OkHttp sends the body chunked; the Content-Encoding header
            // stays on the request.
            return chain.proceed(request.newBuilder().method(request.method(), new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzip = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzip);
                    // Closing the gzip stream flushes it and writes the gzip trailer; without this
                    // the server would receive a truncated stream.
                    gzip.close();
                }
            }).build());
        }
    };

    private RetrofitFactory() {
    }

    public static void setParameterGetter(ParameterGetter parameterGetter) {
        RetrofitFactory.parameterGetter = parameterGetter;
    }

    // 使用系统默认的信任证书进行校验。
    public static SSLSocketFactory getSSLSocketFactory() throws Exception {
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, new SecureRandom());

        return sslContext.getSocketFactory();
    }

    private static Retrofit.Builder createRetrofitBuilder(String domain) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(domain);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // Full body logging happens only when the getter reports a debuggable build; a missing
        // getter counts as a release build.
        if (parameterGetter != null && parameterGetter.isDebuggable()) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        OkHttpClient.Builder httpClient = NBSOkHttp3Instrumentation.builderInit();
        httpClient.addInterceptor(logging);
        // Logging is added before the gzip interceptor, so the logs show the uncompressed body as
        // the API interface built it.
        httpClient.addInterceptor(GZIP_BODY);
        // Both timeouts are ten seconds; a server slower than that fails the call with an
        // IOException.
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.readTimeout(10, TimeUnit.SECONDS);

        try {
            // If building the TLS factory throws, the error is only printed and the client keeps
            // OkHttp's default socket factory.
            httpClient.sslSocketFactory(getSSLSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rx calls subscribe on the io scheduler by default. Results arrive on that thread unless
        // the caller adds observeOn. String bodies (StatisticsApi's) go as they are, already built;
        // Gson would write them as quoted JSON strings.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build());

        return builder;
    }


    /**
     * The agent, report and statistics getters all go through createRetrofitBuilder, so their
     * clients gzip flagged bodies but add no token and no Stetho interceptor.
     */
    public static Retrofit getAgentRetrofit() {
        return createRetrofitBuilder(ServerDomain.get(ServerDomainType.AGENT)).build();
    }

    public static Retrofit getReportRetrofit() {
        return createRetrofitBuilder("http://report.example").build();
    }

    public static Retrofit getStatisticsRetrofit() {
        return createRetrofitBuilder(ServerDomain.get(ServerDomainType.STATISTICS)).build();
    }


    /**
     * Unlike the shared builder, this client has no gzip interceptor, adds the token, and
     * registers scalars before Gson.
     */
    public static Retrofit getRetrofit(ServerDomainType domainType) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ServerDomain.get(domainType));

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        if (parameterGetter != null && parameterGetter.isDebuggable()) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        OkHttpClient.Builder httpClient = NBSOkHttp3Instrumentation.builderInit();
        httpClient.addInterceptor(logging);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.readTimeout(10, TimeUnit.SECONDS);

        try {
            httpClient.sslSocketFactory(getSSLSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Response response;

                // The getter is read at request time, so a getter set after this client was built
                // still supplies the token.
                if (parameterGetter == null) {
                    response = chain.proceed(original);
                } else {
                    HttpUrl httpUrl = original.url();
                    HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();

                    String token = parameterGetter.getToken();
                    // A null or empty token leaves the URL as it is; otherwise the token is
                    // appended even if the URL already has one, e.g. ?a=1 becomes ?a=1&token=abc.
                    if (!TextUtils.isEmpty(token)) {
                        httpUrlBuilder.addQueryParameter("token", token);

                    }
                    Request.Builder requestBuilder = original.newBuilder()
                            .url(httpUrlBuilder.build())
                            .method(original.method(), original.body());

                    response = chain.proceed(requestBuilder.build());
                }
                return response;
            }
        });

        // Stetho is a network interceptor, so it sees the request after the token is added,
        // whereas the logging interceptor, registered first, logs the URL without the token.
        if (parameterGetter != null && parameterGetter.isDebuggable()) {
            httpClient.networkInterceptors().add(new StethoInterceptor());
        }

        builder.client(httpClient.build());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
        // String bodies (NewUploadApi's) go as they are, already built.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());

        return builder.build();
    }

    /**
     * Builds the same client as getRetrofit but registers only Gson, so a String body here is
     * written as a quoted JSON string rather than raw.
     */
    public static Retrofit getRetrofitWithToken(ServerDomainType domainType) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ServerDomain.get(domainType));

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        if (parameterGetter != null && parameterGetter.isDebuggable()) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        OkHttpClient.Builder httpClient = NBSOkHttp3Instrumentation.builderInit();
        httpClient.addInterceptor(logging);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.readTimeout(10, TimeUnit.SECONDS);

        try {
            httpClient.sslSocketFactory(getSSLSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This interceptor adds the user's token to the query and copies the method and body.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Response response;

                if (parameterGetter == null) {
                    response = chain.proceed(original);
                } else {
                    HttpUrl httpUrl = original.url();
                    HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
                    String token = parameterGetter.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        httpUrlBuilder.addQueryParameter("token", token);
                    }
                    Request.Builder requestBuilder = original.newBuilder()
                            .url(httpUrlBuilder.build())
                            .method(original.method(), original.body());

                    response = chain.proceed(requestBuilder.build());

                }
                return response;
            }
        });

        if (parameterGetter != null && parameterGetter.isDebuggable()) {
            httpClient.networkInterceptors().add(new StethoInterceptor());
        }

        builder.client(httpClient.build());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
        builder.addConverterFactory(GsonConverterFactory.create());

        return builder.build();
    }


}
