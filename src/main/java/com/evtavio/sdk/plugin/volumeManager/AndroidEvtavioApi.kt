/*
 * Tracks music-stream volume as a fraction of its maximum and drives ad playback from it. A drop
 * below the current ad's threshold skips a skippable ad or pauses any other, and a rise back to
 * the threshold resumes it. start must run first, because it gets the AudioManager, registers a
 * SettingObserver, stores the maximum in Util and builds the focus listener. Readings are shared
 * through Util's previous and current volume.
 */
package com.evtavio.sdk.plugin.volumeManager

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.view.View
import com.evtavio.sdk.enums.PauseAdEnum
import com.evtavio.sdk.enums.Placement
import com.evtavio.sdk.init.EvtavioInstance
import com.evtavio.sdk.plugin.EvtavioPlugin
import com.evtavio.sdk.utils.Util

internal class AndroidEvtavioApi : OnSettingChangeCallback {

    private var SET_VOL_SHOW_UI_FLAG = 0
    private var audioManager: AudioManager? = null
    private var changeListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * True between requestAudioFocus and abandonAudioFocus, and focus-loss events are logged only
     * while it is set.
     */
    private var hasAudioFocus = false
    private var setup = false
    private val TAG = "Evtavio"
    private val VOL_CHANGE_CALLBACK_MESSAGE = "VolumeChanged"
    private val LOST_AUDIO_FOCUS_CALLBACK_MESSAGE = "AudioFocusLost"

    fun start(context: Context) {
        audioManager = context.getSystemService(
            Context.AUDIO_SERVICE
        ) as AudioManager
        context.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI, true,
            SettingObserver(context, Handler())
        )
        Util.maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Must be assigned before request is first read, because its lazy initializer dereferences
        // this listener.
        changeListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
            onAudioFocusChange(
                focusChange
            )
        }
        setup = true
    }

    /**
     * Gets the AudioManager itself if start has not run, so the volume getter has a manager to
     * read from.
     */
    override fun callback(context: Context) {
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

        // Read before volume, because that getter overwrites Util's previous volume with the new
        // reading.
        val previousVolume = Util.getPreviousVolume()
        val currentVolume = volume
        val plugin = EvtavioPlugin()

        // Runs before the unchanged-volume return, so a skippable ad under the threshold is
        // skipped on any settings change.
        if (EvtavioInstance.adType == Placement.SKIPPABLE && currentVolume < Util.getVolumeThresholdForCurrentAd()) {
            plugin.skipAd()
        }


        Util.setCurrentVolume(currentVolume)
        if (previousVolume == currentVolume) {
            return
        }

        // Example: with a threshold of 0.3, volume falling from 0.5 to 0.2 while the first
        // Util.list view is GONE skips a skippable ad and pauses any other ad with
        // PhoneVolumeLowered.
        if (currentVolume <
            Util.getVolumeThresholdForCurrentAd() &&
            Util.list.get(0).visibility == View.GONE
        ) {
            if (EvtavioInstance.adType == Placement.SKIPPABLE)
                plugin.skipAd()
            else
                plugin.pauseAd(PauseAdEnum.PhoneVolumeLowered)
        } else if ((previousVolume < Util.getVolumeThresholdForCurrentAd() || Util.list.get(0).visibility == View.VISIBLE) && currentVolume >= Util.getVolumeThresholdForCurrentAd()
        ) {
            // Reached when volume is at or above the threshold and either was below it before or
            // the first list view is visible, as when volume goes from 0.2 to 0.4 with a threshold
            // of 0.3.
            plugin.resumeAdInternal(context)
        }

    }

    private val deviceVolume : Int get() {
        return audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    val maxVolume : Int
        get() {
            return audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        }

    /**
     * Example: a stream volume of 6 out of a maximum of 15 stores and returns 0.4. If reading
     * throws, the last stored value is returned instead.
     */
    val volume: Float
        get() {
            try {
                val currentVolume = deviceVolume
                val maxVolume = maxVolume
                Util.setPreviousVolume(currentVolume.toFloat() / maxVolume)
            } catch (e : Exception) {
                e.printStackTrace()
            }
            return Util.getPreviousVolume()
        }


    /**
     * Marks focus as held before asking for transient focus. On API 26+, the lazy request needs
     * start to have set changeListener first.
     */
    fun requestAudioFocus(){
        hasAudioFocus = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            audioManager!!.requestAudioFocus(request)
        }else {
            audioManager!!.requestAudioFocus(changeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)


        }

    }

    fun abandonAudioFocus(){
        hasAudioFocus = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){


            request ?: return

            audioManager!!.abandonAudioFocusRequest(request)
        }else {

            changeListener ?: return

            audioManager!!.abandonAudioFocus(changeListener)

        }


    }

    /**
     * Built once on first access, so abandonAudioFocus releases the same request object that was
     * requested.
     */
    private val request: AudioFocusRequest by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setOnAudioFocusChangeListener(changeListener!!)
                .build()
        // Only read on API 26+; older devices use the focus listener directly
        } else request
    }

    /**
     * Only logs: a gain is always logged, while loss events are logged only while hasAudioFocus is
     * set, and playback is not changed here.
     */
    private fun onAudioFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Util.debugLogs("AudioManager","Audio focus gain")
        }

        if (hasAudioFocus) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    Util.debugLogs("AudioManager","Audio focus changed")
                }
            }
        }
    }

}
