/*
 * Response with no payload of its own; only the inherited error is read.
 */
package ru.torlerel.app.api.response.api2;

@SuppressWarnings("unused")
public class ChangePassword2Response extends Base2Response {

}
