/*
 * Closed set of typed token values: callsign text, satellite info, date, time, frequency in
 * megahertz or mode name.
 */
package moe.teltario.taffyqsl.ui.logs

import java.time.LocalDate
import java.time.LocalTime
import moe.teltario.taffyqsl.data.config.SatelliteInfo

sealed class TokenKind {
    data class Callsign(val value: String) : TokenKind()
    data class Satellite(val info: SatelliteInfo) : TokenKind()
    data class Date(val localDate: LocalDate) : TokenKind()
    data class Time(val localTime: LocalTime) : TokenKind()
    data class Frequency(val freqMhz: Double) : TokenKind()
    data class Mode(val name: String) : TokenKind()
    /**
     * Unknown carries no value, so one shared instance is used.
     */
    object Unknown : TokenKind()
}
