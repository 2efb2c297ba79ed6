/*
 * Response with no fields of its own; callers see only the base error.
 */
package ru.torlerel.app.api.response.api2;

@SuppressWarnings("unused")
public class SetToken2Response extends Base2Response {

}
