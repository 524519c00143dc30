/*
 * An empty ViewModel with no state or methods of its own.
 */
package com.valtaza.store.ui

import androidx.lifecycle.ViewModel

class TakePhotoViewModel : ViewModel()
