/*
 * Signed decimal arithmetic kept as a fraction: num/den holds the magnitude and sign holds +1 or
 * -1. A value comes from a long, a decimal string or another instance. add, sub, mul and div
 * change the receiver in place and return it for chaining, and each ends with gcd() so the
 * fraction stays in lowest terms. toString prints the fraction by long division to printScale
 * decimals and rounds the magnitude up when the next digit is 5 or more. equals and compareTo
 * cross-multiply the signed numerators and denominators.
 */
package com.norvimex.promo.utils;

/**
 * Managing a decimal. 
 */
public class DecimalNumber implements Comparable {
	
    /**
     * +1 or -1; num and den hold only the magnitude, so each operation multiplies the sign in or
     * splits it back out.
     */
    int sign =  1;
    
    /**
     * Powers of ten from 10^0 to 10^18, indexed by digit position; parsing and integer printing
     * both stop at these 19 entries.
     */
    static private final long []SCALEFACTOR = { 1L, 10L, 100L, 1000L,
	    10000L, 100000L, 1000000L, 10000000L,
	    100000000L, 1000000000L, 10000000000L,
	    100000000000L, 1000000000000L,
	    10000000000000L, 100000000000000L,
	    1000000000000000L, 10000000000000000L,
	    100000000000000000L, 1000000000000000000L };
    
    /** consts */
    // Char Point
    private static final char POINT = '.';
    // Char Negative
    private static final char NEGATIVE = '-';
    // Char Numbers 
    private static final char[] NUMBERS 
    		= new char[]{'0','1','2','3','4','5','6','7','8','9'};
    
	/** Num   */
	private long num;
	/** Den  */
	private long den;
	/** Print Scale */
	private long printScale;

    /**
     * Each constructor starts from 0/1 with three printed decimals before taking its value.
     */
    public DecimalNumber(long _number) {
        this.num = 0L;
        this.den = 1L;
        this.printScale = 3L;
        this.setValue(_number);
    }
    
    public DecimalNumber(String _number) {
        this.num = 0L;
        this.den = 1L;
        this.printScale = 3L;
        this.setValue(_number);
    }
    
    /**
     * Gives an independent operand to keep, since the arithmetic methods change their receiver.
     */
    public DecimalNumber(DecimalNumber _number) {
        this.num = 0L;
        this.den = 1L;
        this.printScale = 3L;
        num = _number.num;
        den = _number.den;
        sign = _number.sign;
        printScale = _number.printScale;
    }    
    
    public final long getPrintScale() {
        return printScale;
    }
    
    public final void setPrintScale(long _scale) {
        printScale = _scale;
    }
    
    /**
     * The magnitude over den 1 is already in lowest terms, so no gcd call is needed.
     */
    public final void setValue(long _number) {
        sign = 1;
        if ( _number < 0L ) {
            sign = -1;
            _number = -_number;
        }
        num = _number;
        den = 1L;
    }
    
    /**
     * Accepts surrounding spaces, a '-' only as the first character, digits and at most one '.';
     * any other character, or a second point, throws NumberFormatException.
     */
    public final void setValue(String _number) {
        char _numberArray[] = filterSpace(_number);
        char _car;
        long _total   = 0L;
        long _current = 0L;
        boolean _pointFound = false;
        int _len = _numberArray.length;
        int _pos = 0;
        int _tempScale = 0;
        sign = 1;

        int _idx;
        // Scans right to left so each digit's weight is SCALEFACTOR[_pos], where _pos counts the
        // digits already read; "-12.5" reads 5, then the point (scale 1), then 2 and 1 for a total
        // of 125, then the sign, giving 125/10, which gcd reduces to 25/2.
        for( _idx = _len-1; _idx >= 0; _idx --) {
            _car = _numberArray[ _idx ];
            if( (_idx == 0) && (_car == NEGATIVE) ) {
                sign = -1;
                break;
            } else if( _car != POINT ) {
                int _idx2;
                for( _idx2 = 0 ; _idx2 < 10; _idx2++) {
                    if (_car == NUMBERS[_idx2]) {
                        _current = _idx2;
                        // A twentieth digit indexes past SCALEFACTOR and throws
                        // ArrayIndexOutOfBoundsException.
                        _total += _current * SCALEFACTOR[_pos];
                        _pos   ++;
                        break;
                    }
                } 
                if( _idx2 == 10 ) {
                    throw new NumberFormatException();
                }
            } else {
                if ( _pointFound ) {
                    throw new NumberFormatException();
                }
                _pointFound = true;
                // Counts the characters to the right of the point, all of which are digits by now,
                // because anything else has already thrown.
                _tempScale  = _len - _idx -1;
            }

        }
        
        num = _total;
        // den is 10 to the power of the fraction digit count; a trailing point, as in "5.", gives
        // scale 0 and den 1.
        den = SCALEFACTOR[ _tempScale];
        this.gcd();
        
        
    }
    
    /**
     * Cross-multiplies signed numerators, so 1/2 equals 2/4. A non-DecimalNumber argument returns
     * false.
     */
    public final boolean equals(Object other) {
	    if (!(other instanceof DecimalNumber))
	        return false;
	    
	    DecimalNumber b = (DecimalNumber)other;
	    long l = num*b.den*sign;
	    long r = b.num*den*b.sign;
	    
	    return (l == r);
    }

    /**
     * Every mutator leaves num/den reduced with a positive den, so equal values share num and den;
     * sign is left out, so 0 and -0, which equals treats as equal, hash alike.
     */
    public final int hashCode() {
        return (int) (num ^ den);
    }

    /**
     * Orders by the same signed cross products as equals; an argument that is not a DecimalNumber
     * throws IllegalArgumentException.
     */
    public final int compareTo(Object other) {
	    if (!(other instanceof DecimalNumber))
	        throw new IllegalArgumentException();
	    
	    DecimalNumber b = (DecimalNumber)other;
	    long l = num*b.den*sign;
	    long r = b.num*den*b.sign;
	    
	    return (l<r)? -1: (l==r)? 0: 1;
    }
    
    /**
     * toString(0) prints only the integer part, truncated toward zero, with no point.
     */
    public final String toString() {
    	return this.toString(printScale);
    }
    
    private final String toString(long printScale) {
        final char cbuffer[] = new char[ 50 ];
        int  length = 0;

    	long num=this.num;
    	long den=this.den;
    	long remainder=num % den; // fractional part, also used for rounding.
		if( num >= den )       // integer part.
		{ 
			num=num/den;
	        long digit = 0L;
	        long temp = num;
	        boolean start = false;
	        // Divides by each power of ten from 10^18 down and prints a digit once the first
	        // nonzero one is seen, so leading zeros are skipped.
	        for( int pos = 18; pos>=0; --pos ) {
	            digit = temp / SCALEFACTOR[pos];
	            if( digit != 0 && !start ) {
	                start = true;
	            }
	            if( start ) { 
	                cbuffer[ length ] = NUMBERS[(int)digit];
	                ++length;
	                temp -= SCALEFACTOR[ pos ] * digit;
	            }
	        }
		}
		else
		{
			// A magnitude below 1 prints a single 0 before the point.
			cbuffer[ length ] = NUMBERS[0];
		    ++length;
		}
		if( printScale > 0L )
		{ 
			cbuffer[ length ] = POINT;
			++length;
	        long idx;
			// Long division multiplies the remainder by ten and emits one digit per step; 25/2 at
			// scale 3 prints "12", then 5 with remainder 0, and the zero fill below makes
			// "12.500".
			for( idx = 0L; idx < printScale && remainder>0L; ++idx )
			{
				num=remainder*10L;
				remainder= num % den;
				num= (num/den);
		        cbuffer[ length ] = NUMBERS[(int)num];
		        ++length;
			}
			// fill out zeros.
			if( remainder == 0L )
			{ 
				for ( ; idx < printScale; ++ idx )
				{
			        cbuffer[ length ] = NUMBERS[ 0 ];
			        ++length;
				}
			}
			else
			{ 	// not zero remainder.
			    // The first unprinted digit decides rounding: 2/3 at scale 2 prints "0.66", the
			    // next digit is 6, so round() turns it into "0.67".
			    num=remainder*10L;
			    num= num/den;
				if( num > 4L )
				{ 	// round
					length=round(cbuffer, length-1);
				}				
			}
			
			
		}
		// The minus is left off when the magnitude is zero, so -0 prints as 0.000; otherwise the
		// buffer shifts right one place to make room for the sign.
		if(sign < 0 && this.num != 0L) {
            ++length;
            System.arraycopy(cbuffer, 0, cbuffer, 1, length + 1);
            cbuffer[0] = NEGATIVE;
            
		}
        return(new String(cbuffer,0, length));
    }
    
    
    /**
     * Dividing by a fraction multiplies by its reciprocal. A zero divisor throws
     * ArithmeticException before any field changes. Like every arithmetic method, this changes
     * this object, so copy an operand first to keep it.
     */
    public final DecimalNumber div(DecimalNumber _number) {
        if( _number.num == 0L) {
            throw new ArithmeticException();
        }
        den *= _number.num;
        num *= _number.den;
        sign*=_number.sign; // update sign.
        this.gcd();
        return this;
    }
    
    /**
     * A negative divisor flips sign instead, so den stays positive.
     */
    public final DecimalNumber div(long _number) {
        if(_number == 0) {
            throw new ArithmeticException();
        } else if ( _number < 0L ) {
            _number = -_number;
            sign *= -1;
        }
        den = den * _number;
        this.gcd();
        return this;
    }
    
    public final DecimalNumber mul(DecimalNumber _number) {
        num *= _number.num;
        den *= _number.den;
        sign *= _number.sign; // update sign.
        this.gcd();
        return this;
    }
    
    /**
     * mul(0) leaves 0/den, which gcd reduces to 0/1.
     */
    public final DecimalNumber mul(long _number) {
        if ( _number < 0L ) {
            _number = -_number;
            sign *= -1;
        }
        num *= _number;
        this.gcd();
        return this;
    }

    /**
     * Turns both operands into signed numerators; equal denominators skip the cross products. 1/2
     * plus -1/3 gives 1*3 + (-1)*2 = 1 over 6.
     */
    public final DecimalNumber add(DecimalNumber _number) {
		long an = num * sign;
		long ad = den;
		long bn = _number.num * _number.sign;
		long bd = _number.den;
		
		if (ad == bd) {
		    num = an + bn;
		} else {
		    num = an*bd+bn*ad;
		    den = ad*bd;
		}

		// Splits the signed result back into magnitude and sign; a zero sum gets sign +1.
		if(num<0L) {
		    num=-num;
		    sign=-1;
		} else {
		    sign=1;
		}
		
        this.gcd();
        return this;
    }    
    
    /**
     * Scales the integer by den before adding; 1/2 add(-1) gives 1 - 2 = -1, stored as 1/2 with
     * sign -1.
     */
    public final DecimalNumber add(long _number) {
        num *= sign;
        num += _number*den;
        if(num<0) {
            num=-num;
            sign=-1;
        } else {
            sign=1;
        }
        this.gcd();
        return this;
    }
    
    /**
     * Mirrors add, but subtracts the second signed numerator.
     */
    public final DecimalNumber sub(DecimalNumber _number) {
		long an = num * sign;
		long ad = den;
		long bn = _number.num * _number.sign;
		long bd = _number.den;
		
		if (ad == bd) {
		    num = an - bn;
		} else {
		    num = an*bd-bn*ad;
		    den = ad*bd;
		}
		
		
		if(num<0) {
		    num=-num;
		    sign=-1;
		} else {
		    sign=1;
		}
		
        this.gcd();
        return this;
    }    
    
    public final DecimalNumber sub(long _number) {
        num *= sign;
        num -= _number*den;
        if(num<0) {
            num=-num;
            sign=-1;
        } else {
            sign=1;
        }
        this.gcd();
        return this;
    }
    
    /**
     * Drops the fraction toward zero by printing at scale 0 and parsing the text back, so -25/2
     * becomes -12. sign is left as it was, and printScale is reset to 3 from the new instance.
     */
    public final DecimalNumber truncate()
    {
    	DecimalNumber aux=new DecimalNumber(toString(0L));
        num = aux.num;
        den = aux.den;
        printScale = aux.printScale;
    	return this;
    }
    /**
     * Reduce la fraccion dividiendo numerador y denominador
     * por su maximo comun divisor.
     */
    private void gcd() {
    	// gcd(0, den) is den, so a zero value becomes 0/1.
    	long g = gcd(num,den);
    	if(g != 1) {
		    num /= g;
		    den /= g;
    	}
    }
    
    /**
     * Method filterSpace.
     * Filtra los espacios en blanco al principio y al final.
     * @param _n
     * @return char[]
     */
    private static char[] filterSpace( String _n ) {
        // Strips only ' ' characters, not tabs; "  1.5 " gives _prev 2, _post 1 and the three
        // characters "1.5". The second loop stops at _prev, so an all-space string is not counted
        // twice.
        final char[] _buffer = _n.toCharArray();
        int _prev = 0;
        int _post = 0;
        int _idx; 
		for( _idx=0; ( _idx < _buffer.length )  && (_buffer[ _idx ] == ' '); _idx++){
		    	_prev++;
		}
		for( _idx=_buffer.length-1; ( _idx >=_prev ) && (_buffer[ _idx ] == ' '); _idx-- ){
            _post ++;
        }
		final int _len = _buffer.length - _prev - _post;
		char []_result = new char[ _len ];
		System.arraycopy( _buffer, _prev, _result, 0, _len );
		return _result;
    }

	/** Determine the Greatest Common Divisor of a and b.
	 * @param a
	 * @param b
	 * @return m.c.d.(a,b)
	 */
		private static long gcd( long a, long b ) {
			long x, y;
				// Euclid's algorithm on the ordered pair; gcd(125, 10) goes 125 % 10 = 5, then 10
				// % 5 = 0, and returns 5.
				if( a >= b ) {
					x = a;
					y = b;
				} else {
					x = b;
					y = a;
				}
				long t;
				while( y != 0 )
				{
					t = x % y;
					x = y;
					y = t;
				}
				return x;
	}

		
/**
 * round on_array
 * @param _array
 * @param _pos
 * return int _new_pos;
 */
		private static int round( final char []_array, int _pos ) {
			// Adds one at _pos, carrying left over '9's and skipping the point. If the carry
			// passes index 0, the buffer shifts right and a leading 1 goes in, so "9.99" becomes
			// "10.00". Returns the new length, one past the last index.
			boolean _1more  = false;
			boolean _hasCarry = true;
			int _value;
			int _idx;
			for( _idx = _pos; ( _idx >= 0 ) && _hasCarry; _idx -- ) {
				final char _current = _array[ _idx ];
				if( _current != POINT ) {
				    _hasCarry = false;
				    _value = 0;
					for( int _idx2 = 9; _idx2 >= 0; _idx2 -- ) {
					    if( _current ==	NUMBERS[ _idx2 ] ) {
					        _value = _idx2;
					        break;
					    }
					}
					_value++;
					if( _value == 10 ) {
					    _value = 0;
					    _hasCarry = true;
					}
					_array[ _idx ] = NUMBERS[ _value ];
				}
			}
			if( _hasCarry && _idx ==-1) {
			    _1more = true;
			}
			if( _1more ) {
			    System.arraycopy( _array, 0, _array, 1, _pos+1);
			    _pos ++;
			    _array[ 0 ] = NUMBERS[ 1 ];
			}
			return _pos + 1;
	}
}
