package com.norrebex.norrebex.util.observable

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * 기능 : 값 하나를 담아, 바뀔 때마다 구독자에게 알리고 새 구독자에게는 현재 값을 먼저 보낸다
 */
class Variable<T>(value: T) {
    private val subject = BehaviorSubject.create(value)

    fun set(value: T) {
        subject.onNext(value)
    }

    fun asObservable(): Observable<T> = subject.asObservable()
}
