/*
 * Builds one shared Retrofit implementation of ApiInterface and hands it out through Api.service
 * and apiHitter. Requests go through OkHttp with 60-second timeouts and basic logging, bodies are
 * converted with Gson, and calls return RxJava 2 types.
 */
package student.bac.edu.my.networking

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class Api {

    companion object {
        /**
         * The server, from the system property bac.server when it is set.
         */
        val SERVER_URL: String = System.getProperty("bac.server") ?: "http://203.0.113.10/bac_edu"
        /**
         * Every endpoint path in ApiInterface is resolved against this base.
         */
        private val API_BASE_URL = "$SERVER_URL/api/"

        val service: ApiInterface
            get() = instance

        /**
         * Built on first access and then reused, so the base URL is fixed from that moment on.
         */
        val instance: ApiInterface by lazy {
            Api().createService()
        }
    }

    fun createService(): ApiInterface {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(60_000L, TimeUnit.MILLISECONDS)
                .readTimeout(60_000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60_000L, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
        return Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .client(clientBuilder.build())
                .build()
                .create(ApiInterface::class.java)
    }
}

fun apiHitter(): ApiInterface {
    return Api.service
}
