/*
 * One constant, VALUE, is the sole instance any holder can compare against.
 */
package resources

/**
 * Marks a lazy value that has not been computed yet. An enum, so the mark keeps its identity when
 * a holder is serialized and read back.
 */
enum class UninitializedValue {
    VALUE
}
