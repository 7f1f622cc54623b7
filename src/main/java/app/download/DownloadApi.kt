/*
 * Declares one Retrofit call that streams the response body from any given URL.
 */
package app.download

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {

    @Streaming
    @GET
    fun fetchUrl(@Url fileUrl: String): Call<ResponseBody>

}
