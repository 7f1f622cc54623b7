package app.download

import od.f_2
import od.w_2
import od.y_2
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * The download task executes this call synchronously on its background thread.
 */
interface DownloadApi {

    @w_2
    @f_2
    fun fetchUrl(@y_2 fileUrl: String): Call<ResponseBody>

}
