/*
 * Empty class with no fields or methods.
 */
package com.renralin.photo.data;

public class LoginInfo {
}
