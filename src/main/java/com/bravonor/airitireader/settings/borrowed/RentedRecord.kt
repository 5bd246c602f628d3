/*
 * Row kinds whose ordinals become the list models' view types.
 */
package com.bravonor.airitireader.settings.borrowed

enum class RentedRecord {
    Books,
    SuspendCustomer
}
