package moe.teltario.taffyqsl.data.config

/**
 * A subdivision field within a DXCC entry.
 */
data class SubdivisionField(
    val fieldId: String,     // Field identifier
    val label: String,       // Display name
    val dependsOn: String?,  // null = primary group, non-null = dependent group
    val groups: List<SubdivisionGroup>,
)
