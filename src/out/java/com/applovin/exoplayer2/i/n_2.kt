/*
 * Packs many unrelated callback interfaces into one class, and the object captured as target
 * decides which of them an instance can serve. Each override casts target to the type it expects
 * and forwards to it, so an instance built with one kind of target fails with a ClassCastException
 * if it is called through a different interface. Only onSuccess and then branch further on the
 * action code; the other overrides ignore it. The two constructor values are the only state.
 */
package com.applovin.exoplayer2.i

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.preference.Preference

import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.abt.AbtException
import com.google.firebase.messaging.FirebaseMessaging
import com.dorveto.R
import com.zipoapps.premiumhelper.ui.settings.SettingsApi
import com.zipoapps.premiumhelper.ui.settings.SettingsFragment

import g7.b0_2

import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledFuture

import org.json.JSONArray
import org.json.JSONException

import q0.g0_2
import q0.s_2
import q0.u0_2

class n_2(private val target:Any?, private val action: Int):com.applovin.exoplayer2.c.i_2.a_2,OnSuccessListener<Any?>,
    com.yandex.div.internal.widget.tabs.b_2.f_2,s_2,Preference.b_2,f6.a_2,OnCompleteListener<Any?>,Continuation<Any?, Any?>,
    k4.a_2.a_3
{
    // Action 1 passes an AppSetIdInfo to a static helper on the target, and action 5 invokes the
    // target as a one-argument function. Every other code treats the target as FirebaseMessaging
    // and the state as b0_2.
    override fun onSuccess(state: Any?) {
     when(action)
     {
         1-> com.vungle.ads.internal.platform.a_2.b(target as com.vungle.ads.internal.platform.a_2, state as AppSetIdInfo)
         5-> (target as fc.l_2<Any?, *>).invoke(state)
         else->
         {
             val messaging = target as FirebaseMessaging
             val subscriber = state as b0_2
             // Nothing happens unless both checks pass. The flag g is read while holding the
             // subscriber's monitor, and h(0L) runs only if that flag was false.
             if(messaging.g.b()&&subscriber.h.a()!=null)
             {
                 val syncing = synchronized(subscriber){
                     subscriber.g
                 }
                 if(!syncing)
                 {
                     subscriber.h(0L)
                 }
             }
         }
     }
    }

    // The scheduled future is cancelled whether the task succeeded or failed, without interrupting
    // it if it is already running.
    override fun onComplete(p0: Task<Any?>) {
        (target as ScheduledFuture<*>).cancel(false)
    }

    override fun releaseOutputBuffer(outputBuffer: com.applovin.exoplayer2.c.i_2) {
        c_2.a(target as c_2,outputBuffer as k_2)
    }

    override fun k(p0: Bundle?) {
          (target as d6.a_2).a.k(p0)
    }

    // Returns the captured list itself rather than a copy, so a caller that changes the result
    // changes the target.
    override fun a(): MutableList<Any?> {
       return target as ArrayList<Any?>
    }

    override fun execute(): Any? {
       return (target as j4.c_2).b()
    }

    // Action 9 only releases one count of the latch and yields null. Any other action treats the
    // task as an activation result, returning true if it succeeded and false otherwise.
    override fun then(p0: Task<Any?>): Any? {
    when(action)
    {
        9->
        {
            (target as CountDownLatch).countDown()
            return null
        }
        else->
        {
            val remoteConfig= target as j7.c_2
            val activated:Boolean
            if(p0.isSuccessful)
            {
                val cache = remoteConfig.c
                // The cache's task c is replaced while holding the cache's own lock, before b.a()
                // is called outside that lock.
                synchronized(cache) {
                    cache.c = Tasks.forResult(null)
                }
                cache.b.a()
                // A null result still counts as activated: the error is logged and true is
                // returned anyway.
                if(p0.result!=null) {
                    val experiments: JSONArray = (p0.result as k7.c_2).d
                    val abtTesting = remoteConfig.a
                    if (abtTesting != null) {
                        // JSON and ABT failures are logged and swallowed, so they do not change
                        // the returned value.
                        try {
                            abtTesting.a(j7.c_2.b(experiments))
                        } catch (e: JSONException) {
                            Log.e(
                                "FirebaseRemoteConfig",
                                "Could not parse ABT experiments from the JSON response.",
                                e
                            )
                        } catch (e: AbtException) {
                            Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e)
                        }
                    }
                } else {
                    Log.e(
                        "FirebaseRemoteConfig",
                        "Activated configs written to disk are null."
                    )
                }
                activated = true
            } else {
                activated = false
            }
            return activated
        }
    }
    }

    // Always reports the click as handled. The non-null assertion throws if c_2.a() returns null,
    // and in that case the static call that follows never runs.
    override fun c(p0: Preference?): Boolean {
       val fragment = target as SettingsFragment
       val settingsApi: SettingsApi? = com.zipoapps.premiumhelper.c_2.a()
       val activity= fragment.requireContext()
       settingsApi!!
       com.zipoapps.premiumhelper.c_2.a_2.b(activity)
       return true
    }


    // When both inset queries equal i0.e_2.e and q.e() is null, nothing is changed. Otherwise
    // g0_2.d_2.u(fv, null) is called and the footer's bottom margin is set from q.f(7).d. Both
    // paths return p1 unchanged.
    override fun b(v: View, p1: u0_2): u0_2 {
      var fv= target as View
        var q= p1.a
          if(q.f(-1)==i0.e_2.e&&q.g(-9)==i0.e_2.e&&q.e()==null)
          {
              return  p1
          }
        g0_2.d_2.u(fv,null)
        var v1= fv.findViewById<View>(R.id.footerLayout)
        var lp=v1.layoutParams as LinearLayout.LayoutParams
        lp.bottomMargin=q.f(7).d
        v1.layoutParams=lp

        return  p1

    }

}
