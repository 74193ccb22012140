/*
 * Parses the station data text once into entities, subdivision fields, modes and satellites, then
 * answers lookups on them. The text is a list of sections, each opened by a line =NAME with
 * |-separated parameters and followed by |-separated rows. get keeps one parsed copy per process.
 * zones and stateValues use the FIELD groups to find a state within an entity.
 */
package moe.teltario.taffyqsl.data.config

import android.content.Context

/** The station data of assets/stationdata.txt: DXCC entities, subdivision fields with zones, modes, satellites. */
class StationData(text: String) {
    val entities: List<DxccEntity>
    val fields: List<SubdivisionField>
    val modes: List<Mode>
    val satellites: List<Satellite>

    private class Section(val name: String, val params: List<String>, val rows: MutableList<List<String>> = mutableListOf())

    init {
        val sections = mutableListOf<Section>()
        // Lines are trimmed; blank ones and those starting with # are skipped, and every other
        // line joins the section opened last.
        text.lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            if (line.startsWith("=")) {
                val head = line.drop(1).split(' ', limit = 2)
                sections += Section(head[0], head.getOrNull(1)?.split('|') ?: emptyList())
            } else sections.last().rows += line.split('|')
        }
        // Sections of the same name are concatenated wherever they occur.
        fun rows(name: String) = sections.filter { it.name == name }.flatMap { it.rows }
        // FIELD id|label|DXCC number: one group of values per entity
        val groups = sections.filter { it.name == "FIELD" }.map { f ->
            f.params to SubdivisionGroup(f.params[2], f.rows.map { StateValue(it[0], it[1], it[2], it[3]) })
        }
        // Several FIELD sections may share an id, one per DXCC entity; they merge into one field
        // whose label comes from the first section.
        fields = groups.groupBy { it.first[0] }.map { (id, g) -> SubdivisionField(id, g[0].first[1], "DXCC", g.map { it.second }) }
        // Maps a DXCC number to its field id; if two fields name one entity, the last one wins.
        val fieldOf = groups.associate { it.first[2] to it.first[0] }
        // A DXCC row is number|name|CQ|ITU with an optional fifth column D; CQ and ITU are kept
        // together as zoneMap CQ/ITU.
        entities = rows("DXCC").map { DxccEntity(it[0].toInt(), it[1], it.getOrNull(4) == "D", "${it[2]}/${it[3]}", fieldOf[it[0]] ?: "") }
        // An empty or missing third column falls back to the first.
        modes = rows("MODE").map { Mode(it[0], it[1], it.getOrNull(2)?.ifEmpty { null } ?: it[0], it.getOrElse(3) { "" }) }
        satellites = rows("SAT").map { Satellite(it[0], it[1], it.getOrElse(2) { "" }, it.getOrElse(3) { "" }) }
    }

    /**
     * Declared after init so that entities is already set when this runs.
     */
    private val byId = entities.associateBy { it.arrlId }

    fun entity(arrlId: Int): DxccEntity? = byId[arrlId]

    fun stateFieldId(arrlId: Int): String = entity(arrlId)?.stateFieldId ?: ""

    fun stateValues(fieldId: String, arrlId: Int): List<StateValue> =
        fields.firstOrNull { it.fieldId == fieldId }?.groups?.firstOrNull { it.dependency == arrlId.toString() }?.values ?: emptyList()

    /**
     * CQ and ITU zone of a station in the entity, from its state when one is given, else from the entity.
     * A zone is given only where the place lies in a single one, else "".
     */
    fun zones(arrlId: Int, state: String = ""): Pair<String, String> {
        val s = stateValues(stateFieldId(arrlId), arrlId).firstOrNull { it.abbrev == state }
        // A state not found in the entity's field falls back to the entity's own zones.
        val (cq, itu) = if (s != null) s.cqZone to s.ituZone
        else entity(arrlId)?.zoneMap?.split('/')?.let { it[0] to it[1] } ?: ("" to "")
        // Only all-digit zones pass, so a value like 3,4 gives "".
        fun single(z: String) = if (z.isNotEmpty() && z.all(Char::isDigit)) z else ""
        return single(cq) to single(itu)
    }

    /** The mode of an ADIF MODE / SUBMODE pair; a submode not listed falls back to its mode. */
    fun mode(adifMode: String, submode: String = ""): Mode? =
        modes.firstOrNull { it.adifMode.equals(adifMode, true) && it.adifSubmode.equals(submode, true) }
            ?: modes.firstOrNull { it.adifMode.equals(adifMode, true) && it.adifSubmode.isEmpty() }

    companion object {
        @Volatile private var instance: StationData? = null

        fun get(context: Context): StationData = instance ?: synchronized(this) {
            // Checked again under the lock, so two first calls read the asset only once.
            instance ?: StationData(context.assets.open("stationdata.txt").bufferedReader().use { it.readText() })
                .also { instance = it }
        }
    }
}
