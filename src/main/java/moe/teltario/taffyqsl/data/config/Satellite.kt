package moe.teltario.taffyqsl.data.config

/**
 * A satellite from TrustedQSL's station data.
 */
data class Satellite(
    val name: String,
    val description: String,
    val startDate: String = "",
    val endDate: String = "",
)
