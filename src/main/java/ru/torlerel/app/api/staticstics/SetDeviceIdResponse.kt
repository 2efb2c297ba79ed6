/*
 * Holds the device registration reply; it has no members, so Gson fills nothing from the body.
 */
package ru.torlerel.app.api.staticstics

class SetDeviceIdResponse
