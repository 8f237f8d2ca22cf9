package app.model

/**
 * onWakeUp, onAsrStart, onWakeUpError and onWakeUpExit have empty defaults, so implementers may omit them.
 */
interface VoiceCallback {
    fun onWakeUp() {}
    fun onPartialResult(result: BestResult)
    fun onAsrStart() {}
    fun onWakeUpError() {}
    fun onWakeUpExit() {}
    fun onAsrFinish()
}
