package app.model

/**
 * onWakeUp has an empty default, so implementers may omit it. The other callbacks are required.
 */
interface VoiceCallback {
    fun onWakeUp() {}
    fun onPartialResult(result: BestResult)
    fun onWakeUpError()
    fun onWakeUpExit()
    fun onAsrFinish()
}
