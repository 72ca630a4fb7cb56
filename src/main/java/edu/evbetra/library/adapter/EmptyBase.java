package edu.evbetra.library.adapter;

/* package */class EmptyBase {}
