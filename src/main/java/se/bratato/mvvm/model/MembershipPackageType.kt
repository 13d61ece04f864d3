package se.bratato.mvvm.model

/**
 * Kind of a [MembershipPackageResponse].
 */
enum class MembershipPackageType
