/*
 * Names the upload fields, or terms, that can fail validation; the enum is visible only within
 * this file.
 */
package cn.fenlaren.android.ui.screen

private enum class InvalidUploadField {
    Image,
    Registration,
    AircraftModel,
    Airline,
    ShootingTime,
    ShootingLocation,
    Terms
}
