/*
 * Reproduces the AsyncTask flow with coroutines. execute runs onPreExecute on the calling thread,
 * then doInBackground on Dispatchers.Default, then onPostExecute on Main.
 */
package com.dorveto.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutineAsyncTask<Params, Progress, Result> {
    
    open fun onPreExecute() {}
    
    fun execute(vararg params: Params) {
        onPreExecute()
        // GlobalScope is tied to no lifecycle, so the work and onPostExecute still run after the
        // caller is gone.
        GlobalScope.launch(Dispatchers.Default) {
            val result = doInBackground(*params)
            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }
    
    abstract fun doInBackground(vararg params: Params): Result
    
    abstract fun onPostExecute(result: Result)
    
    open fun onProgressUpdate(vararg values: Progress) {}
    
    /**
     * Each call launches its own Main coroutine to run onProgressUpdate.
     */
    fun publishProgress(vararg progress: Progress) {
        GlobalScope.launch(Dispatchers.Main) {
            onProgressUpdate(*progress)
        }
    }
}
