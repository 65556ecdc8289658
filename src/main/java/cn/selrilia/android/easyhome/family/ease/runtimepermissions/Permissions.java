package cn.selrilia.android.easyhome.family.ease.runtimepermissions;

/**
 * Package-private; only this package reads these states.
 */
enum Permissions {

    /** Permission has been granted */
    GRANTED,

    /** Permission has been denied */
    DENIED,

    /** Permission is unknown or not currently registered */
    NOT_FOUND ;

}
