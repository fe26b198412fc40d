/*
 * A view model with no state and no behaviour.
 */
package com.torbedor.iReader.bookshelfcartoon.model

import androidx.lifecycle.ViewModel

class PlaceholderViewModel : ViewModel()
