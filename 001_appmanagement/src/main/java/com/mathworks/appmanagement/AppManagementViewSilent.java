/*
 * Empty class; `getAppManagementApiCustomView` accepts an instance and ignores it.
 */
package com.mathworks.appmanagement;

public class AppManagementViewSilent
{

}
