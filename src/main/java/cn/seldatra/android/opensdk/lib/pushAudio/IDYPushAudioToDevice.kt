/*
 * Defines a single-method contract that takes an audio string and returns nothing.
 */
package cn.seldatra.android.opensdk.lib.pushAudio

interface IDYPushAudioToDevice {

    fun idyPushAudioToDevice(audioInfo:String)

}
