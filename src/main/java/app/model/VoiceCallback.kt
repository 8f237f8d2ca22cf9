/*
 * Receives wake-up and recognition events; only partial results and finish must be implemented.
 */
package app.model

interface VoiceCallback {
    fun onWakeUp() {}
    fun onPartialResult(result: BestResult)
    fun onAsrStart() {}
    fun onWakeUpError() {}
    fun onWakeUpExit() {}
    fun onAsrFinish()
}
