/*
 * Wraps an ArrayList and filters nulls on every insertion path. add, add at an index, both addAll
 * forms and set drop null elements and report no change rather than storing them. Queries,
 * removal, iteration and subList pass straight to the delegate, so changes made through returned
 * iterators or sublists reach the backing list directly. Copying goes through the copy
 * constructor, which clones the delegate.
 */
package com.lorvodex.utils.core;

import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import org.jetbrains.annotations.NotNull;

/**
 * List backed by an {@link ArrayList} that silently ignores null elements on insertion.
 */
public class NonNullList<E> implements List<E>, RandomAccess, Cloneable, Serializable {
    /**
     * The backing list, public and final, so code holding it reaches the elements directly.
     */
    @NotNull
    public final ArrayList<E> delegate;

    public NonNullList() {
        this.delegate = new ArrayList();
    }

    /**
     * ArrayList.clone is shallow: both lists share the element objects, but a later add or remove
     * on one leaves the other unchanged.
     */
    public NonNullList(@NotNull NonNullList<E> original) {
        this.delegate = (ArrayList) original.delegate.clone();
    }

    @Override
    public boolean add(E e) {
        // When PatchProxy marks its result as supported, that value is returned and the body is
        // skipped. Every method here starts with the same guard.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(e, this, NonNullList.class, 31190);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null element is dropped and false is returned. Otherwise ArrayList.add stores it and
        // returns true.
        return e != null && this.delegate.add(e);
    }

    @Override
    public boolean addAll(@NotNull Collection<? extends E> elements) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(elements, this, NonNullList.class, 31193);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        ArrayList<E> list = this.delegate;
        // Reserves room for the whole input, nulls included, so the adds below need no further
        // growth.
        list.ensureCapacity(this.delegate.size() + elements.size());
        boolean modified = false;
        Iterator<? extends E> iterator = elements.iterator();
        while (iterator.hasNext()) {
            E next = iterator.next();
            // modified becomes true once any non-null element is stored. For example [null, a,
            // null] adds only a and returns true, while [null] or an empty collection returns
            // false.
            modified |= next != null && this.delegate.add(next);
        }
        return modified;
    }

    @Override
    @NotNull
    public ListIterator<E> listIterator() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NonNullList.class, 31206);
        if (proxyResult.isSupported) {
            return (ListIterator) proxyResult.result;
        }

        // Iterators come from the delegate, so set and add through them write to the backing list
        // directly and fail fast after outside structural changes.
        return this.delegate.listIterator();
    }

    @Override
    public boolean remove(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(o, this, NonNullList.class, 31191);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return this.delegate.remove(o);
    }

    @Override
    @NotNull
    public Object[] toArray() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NonNullList.class, 31188);
        if (proxyResult.isSupported) {
            return (Object[]) proxyResult.result;
        }
        return this.delegate.toArray();
    }

    @Override
    public void add(int index, E element) {
        // A true result from proxyVoid2Para ends the call before the body runs.
        if (PatchProxy.proxyVoid2Para(new Integer(index), element, this, NonNullList.class, 31202)) {
            return;
        }
        // A null element is dropped silently, without the index being checked. A non-null element
        // follows ArrayList rules and throws IndexOutOfBoundsException for an index outside
        // 0..size.
        if (element != null) {
            this.delegate.add(index, element);
        }
    }

    @Override
    @NotNull
    public ListIterator<E> listIterator(int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(index), this, NonNullList.class, 31207);
        if (proxyResult.isSupported) {
            return (ListIterator) proxyResult.result;
        }
        return this.delegate.listIterator(index);
    }

    @Override
    @NotNull
    public E remove(int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(index), this, NonNullList.class, 31203);
        if (proxyResult.isSupported) {
            return (E) proxyResult.result;
        }
        // Returns the removed element. ArrayList throws IndexOutOfBoundsException for an index
        // outside 0..size-1.
        return this.delegate.remove(index);
    }

    @Override
    @NotNull
    public <T> T[] toArray(@NotNull T[] array) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(array, this, NonNullList.class, 31189);
        if (proxyResult.isSupported) {
            return (T[]) proxyResult.result;
        }
        return this.delegate.toArray(array);
    }

    @Override
    public NonNullList<E> clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NonNullList.class, 31209);
        if (proxyResult.isSupported) {
            return (NonNullList) proxyResult.result;
        }

        // Uses the copy constructor rather than Object.clone, so the result gets its own delegate.
        return new NonNullList<>(this);
    }

    @Override
    public boolean addAll(int index, @NotNull Collection<? extends E> elements) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(index), elements, this, NonNullList.class, 31194);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // The filtered copy is created only when the first non-null element appears, sized to the
        // input, so an empty or all-null input allocates nothing.
        ArrayList<E> nonNullCollection = null;
        Iterator<? extends E> iterator = elements.iterator();
        while (iterator.hasNext()) {
            E element = iterator.next();
            if (element != null) {
                if (nonNullCollection == null) {
                    nonNullCollection = new ArrayList<>(elements.size());
                }
                nonNullCollection.add(element);
            }
        }
        // With no non-null elements this returns false without touching the list or checking the
        // index. Otherwise the survivors are inserted together in order: index 1 into [x, y] with
        // [a, null, b] gives [x, a, b, y].
        return nonNullCollection != null && this.delegate.addAll(index, nonNullCollection);
    }

    @Override
    public void clear() {
        if (PatchProxy.proxyVoid0Para(this, NonNullList.class, 31198)) {
            return;
        }
        this.delegate.clear();
    }

    @Override
    public boolean contains(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(o, this, NonNullList.class, 31186);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return this.delegate.contains(o);
    }

    @Override
    public boolean containsAll(@NotNull Collection<?> elements) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(elements, this, NonNullList.class, 31192);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return this.delegate.containsAll(elements);
    }

    @Override
    @NotNull
    public E get(int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(index), this, NonNullList.class, 31199);
        if (proxyResult.isSupported) {
            return (E) proxyResult.result;
        }
        return this.delegate.get(index);
    }

    @Override
    public int indexOf(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(o, this, NonNullList.class, 31204);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return this.delegate.indexOf(o);
    }

    @Override
    public boolean isEmpty() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NonNullList.class, 31185);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return this.delegate.isEmpty();
    }

    @Override
    @NotNull
    public Iterator<E> iterator() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NonNullList.class, 31187);
        if (proxyResult.isSupported) {
            return (Iterator) proxyResult.result;
        }
        return this.delegate.iterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(o, this, NonNullList.class, 31205);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return this.delegate.lastIndexOf(o);
    }

    @Override
    public boolean removeAll(@NotNull Collection<?> elements) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(elements, this, NonNullList.class, 31195);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return this.delegate.removeAll(elements);
    }

    @Override
    public boolean retainAll(@NotNull Collection<?> elements) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(elements, this, NonNullList.class, 31197);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return this.delegate.retainAll(elements);
    }

    @Override
    @Nullable
    public E set(int index, E element) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(index), element, this, NonNullList.class, 31201);
        if (proxyResult.isSupported) {
            return (E) proxyResult.result;
        }
        // A null replacement is ignored and returns null, leaving the slot unchanged and skipping
        // the index check. Otherwise the previous element at that index is returned.
        return element == null ? null : this.delegate.set(index, element);
    }

    @Override
    public int size() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NonNullList.class, 31184);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return this.delegate.size();
    }

    @Override
    @NotNull
    public List<E> subList(int fromIndex, int toIndex) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(fromIndex), new Integer(toIndex), this, NonNullList.class, 31208);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Returns the ArrayList's own view, so edits through it reach the delegate. It fails with
        // ConcurrentModificationException after structural changes made to this list outside the
        // view.
        return this.delegate.subList(fromIndex, toIndex);
    }
}
