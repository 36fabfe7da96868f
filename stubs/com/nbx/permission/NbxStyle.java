// Stand-in for the outside permission helper's dialog style.
package com.nbx.permission;

public enum NbxStyle {
    SingleDialogDesc
}
