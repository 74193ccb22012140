/*
 * Holds a fixed list of satellites and finds one by its name or any alias.
 */
package moe.teltario.taffyqsl.data.config

/** The amateur satellites in common use, as quick add knows them, by the name LoTW takes as SAT_NAME. */
object Satellites {
    /**
     * find compares each entry's aliases and name ignoring case, in this list order, so fox-1b and
     * AO-91 both return the same entry, and an unknown name gives null.
     */
    val all: List<SatelliteInfo> = listOf(
        SatelliteInfo("AO-7", listOf("OSCAR-7"), 145.950, 432.150, "SSB"),
        SatelliteInfo("AO-27", listOf("EYESAT-1"), 436.795, 145.850, "FM"),
        SatelliteInfo("AO-73", listOf("FUNCUBE"), 145.960, 435.140, "SSB"),
        SatelliteInfo("AO-91", listOf("FOX-1B"), 145.960, 435.250, "FM"),
        SatelliteInfo("AO-92", listOf("FOX-1D"), 145.880, 435.350, "FM"),
        SatelliteInfo("FO-29", listOf("JAS-2"), 435.850, 145.950, "SSB"),
        SatelliteInfo("SO-50", listOf("SAUDISAT-1C"), 436.795, 145.850, "FM"),
        SatelliteInfo("ARISS", listOf("ISS"), 145.800, 144.490, "FM"),
        SatelliteInfo("QO-100", listOf("ES'HAIL-2"), 10489.750, 2400.250, "SSB"),
        SatelliteInfo("RS-44", listOf("DOSAAF-85"), 435.640, 145.965, "SSB"),
        SatelliteInfo("PO-101", listOf("DIWATA-2"), 145.900, 437.500, "FM"),
        SatelliteInfo("IO-86", listOf("LAPAN-A2"), 435.880, 145.880, "FM"),
        SatelliteInfo("CAS-4A", listOf("ZHUHAI-1"), 145.880, 435.220, "SSB"),
    )

    /** The satellite named [name] or one of its aliases, in any case. */
    fun find(name: String): SatelliteInfo? =
        all.firstOrNull { s -> (s.aliases + s.name).any { it.equals(name, ignoreCase = true) } }
}
