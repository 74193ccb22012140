package moe.teltario.taffyqsl.data.config

/**
 * Static satellite information.
 *
 * Frequencies are in MHz. An uplink of 0.0 means RX-only (no uplink).
 * Modes follow common logging conventions (SSB for voice, CW for Morse, DIGI for digital).
 */
data class SatelliteInfo(
    val name: String,           // TrustedQSL satellite name (e.g., "AO-91")
    val aliases: List<String>,   // Alternative names from QSO logs (e.g., "FOX 1B", "RADFXSAT")
    val downlinkFreqMhz: Double, // Downlink (RX) frequency in MHz
    val uplinkFreqMhz: Double,   // Uplink (TX) frequency in MHz (0.0 = RX-only)
    val mode: String,            // Default operating mode: SSB, CW, or DIGI
)
