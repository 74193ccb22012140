/*
 * Maps frequencies to ADIF band names, and checks a frequency against a band, by fixed limits in
 * MHz.
 */
package moe.teltario.taffyqsl.data.config

/** The amateur bands by their ADIF names with their frequency limits in MHz. */
object BandPlan {
    private val ranges = linkedMapOf(
        "2190m" to 0.1357..0.1378, "630m" to 0.472..0.479, "160m" to 1.8..2.0, "80m" to 3.5..4.0,
        "60m" to 5.06..5.45, "40m" to 7.0..7.3, "30m" to 10.1..10.15, "20m" to 14.0..14.35,
        "17m" to 18.068..18.168, "15m" to 21.0..21.45, "12m" to 24.89..24.99, "10m" to 28.0..29.7,
        "6m" to 50.0..54.0, "4m" to 70.0..71.0, "2m" to 144.0..148.0, "1.25m" to 222.0..225.0,
        "70cm" to 420.0..450.0, "33cm" to 902.0..928.0, "23cm" to 1240.0..1300.0, "13cm" to 2300.0..2450.0,
        "9cm" to 3300.0..3500.0, "6cm" to 5650.0..5925.0, "3cm" to 10000.0..10500.0, "1.25cm" to 24000.0..24250.0,
    )

    val bands: List<String> = ranges.keys.toList()

    /**
     * Limits include both ends, so 14.35 is still 20m; a frequency between bands gives null.
     */
    fun bandFor(freqMhz: Double): String? = ranges.entries.firstOrNull { freqMhz in it.value }?.key

    /**
     * Band names match in any case; an unknown band gives false.
     */
    fun contains(band: String, freqMhz: Double): Boolean =
        ranges.entries.firstOrNull { it.key.equals(band, ignoreCase = true) }?.value?.contains(freqMhz) == true
}
