package moe.teltario.taffyqsl.data.config

/**
 * A group of subdivisions within a SubdivisionField, identified by its dependency value.
 */
data class SubdivisionGroup(
    val dependency: String?, // null for primary group
    val values: List<StateValue>,
)
