package com.norranex.xzcardktx.idcard.viewmodel

import androidx.lifecycle.ViewModel

/** For screens that keep no state in a ViewModel. */
class EmptyVm : ViewModel()
